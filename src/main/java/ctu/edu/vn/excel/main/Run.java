package ctu.edu.vn.excel.main;

import java.io.IOException;

public class Run {
    /**
     * The body is empty, so launching this class does nothing.
     */
    public static void main( String[] args ) throws IOException
    {
    }
}
