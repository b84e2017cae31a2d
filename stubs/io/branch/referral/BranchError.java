// Stand-in for Branch's BranchError (not served): an error message handed to callbacks.
package io.branch.referral;

public class BranchError {
    private final String message;

    public BranchError(String message) { this.message = message; }

    public String getMessage() { return message; }

    @Override
    public String toString() { return message; }
}
