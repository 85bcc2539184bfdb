package com.hyphenate.easeui.utils;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {

    /**
     * The cached contact (friend or other known user) of that name, else a new EaseUser carrying
     * only the name.
     */
    public static EaseUser getUserInfo(String username) {
        EaseUser user = DemoHelper.getInstance().getAllContactList().get(username);
        if (user == null) {
            user = new EaseUser(username);
        }
        return user;
    }
}
