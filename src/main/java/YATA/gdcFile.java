package YATA;

/**
 * One entry of a GDCX archive: its name, where its deflated data starts and ends, and where its
 * footer lies.
 */
class gdcFile
{
    private String fname;
    private int dataoff;
    private int footeroff;
    private int datalength;

    /**
     * Stores the values as given, with no checks on their ranges or order.
     */
    gdcFile(String fname, int doff, int foff, int dlength)
    {
        this.fname = fname;
        this.dataoff = doff;
        this.footeroff = foff;
        this.datalength = dlength;
    }

    public String getFname()
    {
        return fname;
    }

    public int getDataoff()
    {
        return dataoff;
    }

    public int getDatalength()
    {
        return datalength;
    }
}
