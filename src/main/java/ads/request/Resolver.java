/*
 * Maps a path to a string; callers pass one when queueing downloads.
 */
package ads.request;

public interface Resolver {
    String resolve(String path);
}
