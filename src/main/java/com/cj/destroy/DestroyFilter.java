/*
 * Serves each requested file once: doFilter joins the servlet path and any path info, maps that to
 * a real file through the servlet context, passes the request down the chain only if it is a
 * regular file, then deletes it. The config comes from init or setFilterConfig, so one must run
 * first.
 */
package com.cj.destroy;

import java.io.File;
import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/*
 * This filter deletes the physical requested file after sending its content 
 * to original requestor.
 */
public class DestroyFilter implements Filter {
	private FilterConfig config;
	/**
	 * Static, so shared by all instances; setFilterConfig stores a config only while no instance
	 * has yet run init or setFilterConfig.
	 */
	private static boolean no_init = true;
	private static final String CPR = "(c) Acme mailto:info@acme.example";
	private static final String VERSION = "ver. 1.1";

	public void init(FilterConfig config) throws ServletException {
		this.config = config;
		no_init = false;
		System.out.println("Destroy filter " + CPR + " " + VERSION);
	}

	public void destroy() {
		config = null;
	}

	public FilterConfig getFilterConfig() {
		return this.config;
	}

	public void setFilterConfig(FilterConfig config) {
		if (no_init) {
			no_init = false;
			this.config = config;
			System.out.println("Destroy filter " + CPR + " " + VERSION);
		}
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		String request_file_name = httpRequest.getServletPath();
		if (httpRequest.getPathInfo() != null) {
			request_file_name = request_file_name + httpRequest.getPathInfo();
		}

		// getRealPath may return null; then the chain is not called.
		String path = config.getServletContext().getRealPath(
				request_file_name);

		if (path != null) {
			File f = new File(path);
			if (f != null && f.isFile()) {
				chain.doFilter(request, response);
				// The chain has returned by now, so the response was produced before the file is
				// removed.
				if (!f.delete()) {
					config.getServletContext().log("Destroy filter could not delete " + path);
				}
			}
		}
	}

}
