package veltavel.fieldgeologistfree;

/**
 * The subscribe and unsubscribe payload: who joins or leaves which room.
 */
public class ModelsInitialData {

    private String userName;
    private String roomName;

    public ModelsInitialData(String userName, String roomName) {
        this.userName = userName;
        this.roomName = roomName;
    }
}
