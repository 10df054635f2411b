// Stand-in for Zendesk's anonymous user identity (outside code).
package zendesk.core;

public class AnonymousIdentity {
}
