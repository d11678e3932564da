/*
 * Plain holder of one site's fields, all public strings set directly by callers.
 */
package cn.talrovio.android.wuxituangou;

/**
 * One site from the server's site search.
 */
public final class SiteInfo {
	public String id;
	public String siteName;
	public String siteUrl;
	public String logo;
	public String qq;
	public String tel;
	public String email;
}
