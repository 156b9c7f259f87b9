// Stands in for the LiveChat chat window's ChatWindowConfiguration (relocated here as
// com.sellanor.inappchat): the licence, group, visitor and custom parameters of a chat.
package com.sellanor.inappchat;

import java.util.HashMap;

public class ChatWindowConfiguration {
    final String licenceNumber, groupId, visitorName, visitorEmail;
    final HashMap<String, String> customParams;

    public ChatWindowConfiguration(String licenceNumber, String groupId, String visitorName,
                                   String visitorEmail, HashMap<String, String> customParams) {
        this.licenceNumber = licenceNumber;
        this.groupId = groupId;
        this.visitorName = visitorName;
        this.visitorEmail = visitorEmail;
        this.customParams = customParams;
    }

    @Override
    public String toString() {
        return "licence " + licenceNumber + ", group " + groupId + ", visitor " + visitorName
                + " <" + visitorEmail + ">, " + customParams;
    }
}
