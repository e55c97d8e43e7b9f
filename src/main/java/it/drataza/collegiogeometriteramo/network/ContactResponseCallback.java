package it.drataza.collegiogeometriteramo.network;

import it.drataza.collegiogeometriteramo.model.Contact;

/**
 * The ResponseHandler of the albo's requests: its onList receives the members of a page.
 */
public abstract class ContactResponseCallback extends ResponseHandler<Contact> {
}
