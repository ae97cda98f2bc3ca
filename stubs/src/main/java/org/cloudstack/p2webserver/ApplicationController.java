package org.cloudstack.p2webserver;

/**
 * A plain stand-in for the base controller class of the p2webserver host, which is not to be
 * had. No line of the project calls a member of it, so it declares none.
 */
public class ApplicationController
{
}
