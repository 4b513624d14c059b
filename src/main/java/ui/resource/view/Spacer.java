/*
 * Empty class with no fields, methods or declared superclass.
 */
package ui.resource.view;

public class Spacer {

}
