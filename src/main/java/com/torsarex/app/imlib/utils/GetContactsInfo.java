/*
 * Queries the contacts provider for mobile-type phone rows only and merges rows sharing a contact
 * id into one object, keeping the order in which contacts first appear. Contacts without a mobile
 * number are left out, and reading the provider needs the READ_CONTACTS permission.
 */
package com.torsarex.app.imlib.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the phone's address book: one JSON object a contact, {"name", "phone": {"mobile"}}, where
 * "mobile" is one number, or an array when the contact has several.
 */
public class GetContactsInfo {

    private final Context context;

    public GetContactsInfo(Context context) {
        this.context = context;
    }

    public JSONArray getContactInfo() throws JSONException {
        Map<String, JSONObject> contacts = new LinkedHashMap<>();
        // The null sort order leaves row order to the provider.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.TYPE + "=?",
                new String[]{String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)}, null);
        // A null cursor yields an empty array.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    JSONObject contact = contacts.get(id);
                    if (contact == null) {
                        contact = new JSONObject().put("name", cursor.getString(1)).put("phone", new JSONObject());
                        contacts.put(id, contact);
                    }
                    // accumulate stores the first number as a plain string and turns the value
                    // into an array when a second number for the same contact arrives.
                    contact.getJSONObject("phone").accumulate("mobile", cursor.getString(2));
                }
            } finally {
                // Closed in finally so a JSONException from put still releases the cursor.
                cursor.close();
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject contact : contacts.values()) {
            result.put(contact);
        }
        return result;
    }
}
