// Stand-in for a timeline period: its uid, its position in the window (e, in us) and its ad groups' times (us).
package r;

public final class n0_2 {
    public Object uid;
    public long e;
    public long[] adGroupTimesUs = new long[0];

    public n0_2() {
    }

    public n0_2(Object uid, long positionInWindowUs, long... adGroupTimesUs) {
        this.uid = uid;
        this.e = positionInWindowUs;
        this.adGroupTimesUs = adGroupTimesUs;
    }

    /** The index of the first ad group after the position, or -1. */
    public int b(long positionUs) {
        for (int i = 0; i < adGroupTimesUs.length; i++) {
            if (adGroupTimesUs[i] > positionUs) {
                return i;
            }
        }
        return -1;
    }
}
