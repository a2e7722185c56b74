package backend;

/**
 * Stand-in back end: thrown by a command handler to answer with an error status (4000 and up).
 */
public class CommandError extends Exception {
    public final int status;

    public CommandError(int status, String message) {
        super(message);
        this.status = status;
    }
}
