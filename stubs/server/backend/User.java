package backend;

/**
 * Stand-in back end: one account of the stand-in server.
 */
public class User {
    public final long id;
    public long groupId = 1;
    public String firstName;
    public String lastName;
    public boolean regulated;

    public User(long id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }
}
