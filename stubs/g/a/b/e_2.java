// Obfuscated name of Branch's BranchError (not served): an error message handed to callbacks.
package g.a.b;

public class e_2 {
    private final String message;

    public e_2(String message) { this.message = message; }

    public String getMessage() { return message; }

    @Override
    public String toString() { return message; }
}
