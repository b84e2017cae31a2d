// Stand-in for Branch (not served): the real class name over the stand-in kept at g.a.b.b.
package io.branch.referral;

public class Branch extends g.a.b.b {
    public static Branch getInstance() { return (Branch) f0(); }

    public void setIdentity(String userId) { U0(userId); }

    public void logout() { H0(); }
}
