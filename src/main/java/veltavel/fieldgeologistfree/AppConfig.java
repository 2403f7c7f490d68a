package veltavel.fieldgeologistfree;

/**
 * The addresses of the servers the app talks to. The defaults are the production hosts; the JVM
 * system properties fieldgeologist.chat, fieldgeologist.backend and fieldgeologist.quiz point them
 * elsewhere (the stand-in server sets them for tests and runs).
 */
public class AppConfig {
    // socket.io chat server
    public static final String CHAT_SERVER = System.getProperty("fieldgeologist.chat", "http://10.0.2.2:3000");
    // PHP backend
    public static final String BACKEND = System.getProperty("fieldgeologist.backend", "https://app-backend.example");
    // users search (ChatListActivity)
    public static final String URL_REGISTER = BACKEND + "/users/register.php";
    // chat query and company server lookup
    public static final String RL = BACKEND + "/users/rl.php";
    // account name and chats of this device
    public static final String QUERY_REG = BACKEND + "/users/query_reg.php";
    // quiz stages, game<level>.xml
    public static final String QUIZ_GAMES = System.getProperty("fieldgeologist.quiz", "http://www.quizhost.example") + "/games/game";
}
