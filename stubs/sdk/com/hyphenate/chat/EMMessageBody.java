// Stands in for the IM SDK's message body (only text bodies exist in the stand-in).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
