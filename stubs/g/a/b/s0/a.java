// Obfuscated name of Branch's BRANCH_STANDARD_EVENT (not served); maps onto the stand-in enum.
package g.a.b.s0;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;

public enum a {
    LOGIN(BRANCH_STANDARD_EVENT.LOGIN), COMPLETE_REGISTRATION(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION);

    public final BRANCH_STANDARD_EVENT event;

    a(BRANCH_STANDARD_EVENT event) { this.event = event; }
}
