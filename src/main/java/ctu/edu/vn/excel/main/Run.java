package ctu.edu.vn.excel.main;

import ctu.edu.vn.excel.exception.KeyException;
import ctu.edu.vn.excel.export.Excel;
import ctu.edu.vn.excel.export.ExportExcel;
import ctu.edu.vn.excel.read.ReadExcel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

public class Run {
    /**
     * Run &lt;data workbook&gt; &lt;template&gt; &lt;output&gt;: reads the data workbook's rows under its first
     * row (the keys), prints them as JSON and fills the template's {Content}*key cells with them.
     */
    public static void main( String[] args ) throws IOException, InvalidFormatException, KeyException
    {
        List<String> keys = ReadExcel.getRowValueExcel(new FileInputStream(args[0]), 0);
        ReadExcel readExcel = new ReadExcel(new FileInputStream(args[0]), keys);
        readExcel.run();
        System.out.println(readExcel.getJsonArray().toString(2));

        ExportExcel exportExcel = new ExportExcel(new FileInputStream(args[1]), new Excel(null, readExcel.getJsonArray(), null, null));
        exportExcel.run();
        try (OutputStream out = new FileOutputStream(args[2])) {
            exportExcel.write(out);
        }
    }
}
