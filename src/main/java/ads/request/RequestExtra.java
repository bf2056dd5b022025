package ads.request;

/**
 * Extra data a request may carry; BaseRequest has none.
 */
public class RequestExtra {
}
