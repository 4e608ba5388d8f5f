package app.webfile;

/**
 * Declares no members; it is the common supertype of WebFileBean.
 */
public abstract class BaseBean {
}
