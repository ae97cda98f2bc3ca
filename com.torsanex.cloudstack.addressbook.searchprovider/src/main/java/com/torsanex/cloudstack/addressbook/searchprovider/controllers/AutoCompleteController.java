/*
 * Empty subclass of ApplicationController that adds no fields or methods of its own.
 */
package com.torsanex.cloudstack.addressbook.searchprovider.controllers;

import org.cloudstack.p2webserver.ApplicationController;

public class AutoCompleteController extends ApplicationController {


}
