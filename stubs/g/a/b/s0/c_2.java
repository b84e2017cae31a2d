// Obfuscated name of Branch's BranchEvent (not served): the stand-in io.branch.referral.util.BranchEvent.
package g.a.b.s0;

import io.branch.referral.util.BranchEvent;

public class c_2 extends BranchEvent {
    public c_2(String name) { super(name); }

    public c_2(a event) { super(event.event); }
}
