// Stand-in for the player's timeline: a list of periods made by the caller.
package r;

public final class p0_2 {
    public final n0_2[] periods;

    public p0_2(n0_2... periods) {
        this.periods = periods;
    }

    public boolean p() {
        return periods.length == 0;
    }

    /** The index of the period with the uid, or -1. */
    public int b(Object uid) {
        for (int i = 0; i < periods.length; i++) {
            if (periods[i].uid.equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    public Object l(int index) {
        return periods[index].uid;
    }

    /** Fills period with the period at index and returns it. */
    public n0_2 f(int index, n0_2 period, boolean setIds) {
        period.uid = periods[index].uid;
        period.e = periods[index].e;
        period.adGroupTimesUs = periods[index].adGroupTimesUs;
        return period;
    }
}
