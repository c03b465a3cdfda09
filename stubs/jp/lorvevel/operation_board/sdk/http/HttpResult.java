/* Stand-in for the maker's SDK class (not served by any registry): the result of an HTTP request. */
package jp.lorvevel.operation_board.sdk.http;

public class HttpResult {
    public int status;
}
