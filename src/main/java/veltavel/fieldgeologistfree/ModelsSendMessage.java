/*
 * Holds one chat message as four strings, the text, room name, sender name and sender device
 * identifier, with a getter and setter for each and no other logic.
 */
package veltavel.fieldgeologistfree;

public class ModelsSendMessage {

    private String messageContent;
    private String roomName;
    private String userName;
    private String userImei;

    /**
     * Leaves all four fields null until the setters are called.
     */
    public ModelsSendMessage(){

    }

    /**
     * The message argument is stored as messageContent.
     */
    public ModelsSendMessage(String userName, String message, String roomName, String userImei){
        this.userName = userName;
        this.messageContent = message;
        this.roomName = roomName;
        this.userImei = userImei;


    }

    public String getMessageContent() {
        return messageContent;
    }


    public String getRoomName() {
        return roomName;
    }

    public String getUserImei() {
        return userImei;
    }

    public String getUserName() {
        return userName;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setUserImei(String userImei) {
        this.userImei = userImei;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
