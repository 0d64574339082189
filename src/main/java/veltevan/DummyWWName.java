/*
 * Pairs a world wide name with a host id for display.
 */
package veltevan;

public class DummyWWName
{
    public String wwname;
    public String hostid;

    public DummyWWName(String wwname, String hostid)
    {
        this.wwname = wwname;
        this.hostid = hostid;
    }

    /**
     * Shows the host id first, e.g. "h1, w1".
     */
    public String toString()
    {
        return hostid + ", " + wwname;
    }
}
