package net.aldavex.aml.container;

/**
 * A site entry as StaticVars holds it: the API's Site.
 */
public class SiteItem extends Site {
}
