// Stands in for the sybelia HTTP-resource framework's org.sybelia.Request: an incoming request (only passed through here).
package org.sybelia;

public class Request {
}
