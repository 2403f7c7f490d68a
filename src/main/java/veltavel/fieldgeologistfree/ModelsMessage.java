package veltavel.fieldgeologistfree;

/**
 * One row of a chat list. The view type is 0 for an own message, 1 for a partner's, 2 for a user
 * who joined the room and 3 for one who left it.
 */
public class ModelsMessage {

    private String userName;
    private String messageContent;
    private String roomName;
    private int viewType;

    public ModelsMessage(String userName, String messageContent, String roomName, int viewType) {
        this.userName = userName;
        this.messageContent = messageContent;
        this.roomName = roomName;
        this.viewType = viewType;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public int getViewType() {
        return viewType;
    }
}
