/*
 * Holds the single document string bound from a contract query result.
 */
package com.soltato.dsaergo;

public class ResultSetVO {
		public String document;

		public String getDocument() {
			return document;
		}
		
		public void setDocument(String document) {
			this.document = document;
		}
}
