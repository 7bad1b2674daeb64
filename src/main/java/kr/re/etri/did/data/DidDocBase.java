/*
 * Empty supertype of DidDoc that declares no fields or methods.
 */
package kr.re.etri.did.data;

public class DidDocBase {
}
