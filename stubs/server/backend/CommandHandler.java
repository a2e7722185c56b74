package backend;

import com.google.gson.JsonElement;

/**
 * Stand-in back end: answers one websocket command. The returned element becomes the reply's
 * "msg" with status 2000.
 */
public interface CommandHandler {
    JsonElement handle(Command command) throws CommandError;
}
