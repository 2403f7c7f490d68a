package veltavel.fieldgeologistfree;

/**
 * Holds one private chat message with its room, the partner and the sender.
 */
public class ModelsSendUserMessage {

    private String userName;
    private String messageContent;
    private String roomName;
    private String partnerImei;
    private String myName;
    private String userImei;

    /**
     * userName is the partner's name, partnerImei the partner's id; myName and userImei are the
     * sender's.
     */
    public ModelsSendUserMessage(String userName, String message, String roomName, String partnerImei,
                                 String myName, String userImei) {
        this.userName = userName;
        this.messageContent = message;
        this.roomName = roomName;
        this.partnerImei = partnerImei;
        this.myName = myName;
        this.userImei = userImei;
    }
}
