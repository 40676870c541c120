package ctu.edu.vn.excel.export;

import java.util.List;

import org.json.JSONArray;

/**
 * Class Excel dùng để khởi tạo dữ liệu cho Excel
 *
 */
public class Excel {
    /**
     * When true, run() copies the {Content} template row once per data record. When false, it
     * fills only the rows already in the template.
     */
    private boolean autoFetch = true;
    private List<Object> headers;
    private List<Object> footers;
    /**
     * Typed as Object so it can hold either a List<List<Object>> or a JSONArray. run() reads only
     * these two types and treats anything else as zero records.
     */
    private Object datas;
    private List<Object> totals;

    /**
     * Hàm khởi tạo cho Excel
     * @param headers danh sách tiêu đề
     * @param datas danh sách dữ liệu
     * @param footers danh sách footer
     * @param totals danh sách công thức tổng
     */
    public Excel(List<Object> headers, List<List<Object>> datas, List<Object> footers, List<Object> totals) {
        this.headers = headers;
        this.datas = datas;
        this.totals = totals;
        this.footers = footers;
    }

    /**
     * Hàm khởi tạo cho Excel
     * @param headers danh sách tiêu đề
     * @param datas danh sách dữ liệu dạng JSONArray
     * @param footers danh sách footer
     * @param totals danh sách công thức tổng
     */
    public Excel(List<Object> headers, JSONArray datas, List<Object> footers, List<Object> totals) {
        this.headers = headers;
        this.datas = datas;
        this.totals = totals;
        this.footers = footers;
    }

    public boolean isAutoFetch() {
        return autoFetch;
    }

    public void setAutoFetch(boolean autoFetch) {
        this.autoFetch = autoFetch;
    }

    public List<Object> getHeaders() {
        return headers;
    }

    public void setHeaders(List<Object> headers) {
        this.headers = headers;
    }

    public List<Object> getFooters() {
        return footers;
    }

    public void setFooters(List<Object> footers) {
        this.footers = footers;
    }

    public List<Object> getTotals() {
        return totals;
    }

    public void setTotals(List<Object> totals) {
        this.totals = totals;
    }

    public Object getDatas() {
        return datas;
    }

    /**
     * Any object is accepted here, but run() reads only a JSONArray or a List.
     */
    public void setDatas(Object datas) {
        this.datas = datas;
    }
}
