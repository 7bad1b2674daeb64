/*
 * Sends a general request for the user and turns the verified general response into a
 * GeneralMessageData holding a CA certificate, a key algorithm OID and a key length. execute needs
 * a connection set first. It builds the request, sends it, parses the reply and verifies it
 * against the request, then walks the returned info entries. The filled object is kept in gmd for
 * getMessageData and is also passed to eventOnSuccess.
 */
package com.sg.welleza.api.cmp2.cmd;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.cmp.CMPObjectIdentifiers;
import org.bouncycastle.asn1.cmp.GenRepContent;
import org.bouncycastle.asn1.cmp.InfoTypeAndValue;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.sg.welleza.api.cmp2.CMPConnection;
import com.sg.welleza.api.cmp2.crmf.RequestBuilder;
import com.sg.welleza.api.cmp2.impl.CMPCommand;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.GeneralMessageData;
import com.sg.welleza.api.cmp2.impl.PKIMessageParser;
import com.sg.welleza.api.cmp2.impl.PKIMessageType;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificateFactory;

import java.io.IOException;

/**
 * CMP 사용자-CA 통신 규약 중 GenReq/GenRep 메시지를 구현한 클래스 GenRep 명령
 */
public class General extends Command implements CMPCommand, PKIMessageType {

	/** 사용자가 요청한 경우 */
	public static final int FROM_USER = 0;

	/** CA 가 요청한 경우 */
	public static final int FROM_CA = 1;

	private CMPConnection conn;

	/**
	 * Replaced with a new object on each execute once the reply tag check passes. If execute fails
	 * before that point, it stays null or keeps the previous result.
	 */
	private GeneralMessageData gmd; // 수신한 GenMsg data

	private UserInfo userInfo;

	public General(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public void execute() throws CMPException {
		if (conn == null)
			throw new IllegalStateException("Connection is not set");

		PKIMessage reqMsg = RequestBuilder.getInstance(21, userInfo)
				.getRequest();

		try {
			byte[] res = conn.sendAndReceive(reqMsg.getDEREncoded());
			PKIMessageParser parser = new PKIMessageParser(userInfo);
			parser.setRequestMessage(reqMsg);
			parser.parse(res);
			parser.verify();

			// 22 is the only reply tag accepted. Any other tag aborts with IllegalStateException
			// before gmd is touched.
			if (parser.getBody().getTagNo() != 22)
				throw new IllegalStateException("Illegal Response Code: TagNo = "
						+ parser.getBody().getTagNo());

			GenRepContent genmsg = GenRepContent.getInstance(parser.getBody()
					.getBody());

			// gmd 필드 초기화
			gmd = new GeneralMessageData();

			// Entries with unrecognised info types are skipped. All three algorithm branches write
			// the same keyAlgorithmOid, so when several are present the one latest in the array
			// wins. For example, a signing entry followed by a preferred symmetric entry leaves
			// the symmetric OID.
			InfoTypeAndValue values[] = genmsg.toInfoTypeAndValueArray();
			for (int i = 0; i < values.length; i++) {
				if (values[i].getInfoType()
						.equals(CMPObjectIdentifiers.it_caProtEncCert)) {
					gmd.setCaProtEncCert(SGCertificateFactory.getInstance()
							.generateCertificate(
									values[i].getInfoValue().getDEREncoded()));
				}

				else if (values[i].getInfoType().equals(
						CMPObjectIdentifiers.it_signKeyPairTypes)) {
					// Only the first AlgorithmIdentifier of the sequence is read, and any further
					// entries are ignored.
					ASN1Sequence seq = ASN1Sequence.getInstance(values[i]
							.getInfoValue());
					AlgorithmIdentifier ai = AlgorithmIdentifier
							.getInstance(seq.getObjectAt(0));

					gmd.setKeyAlgorithmOid(ai.getObjectId().getId());

					// The key length is read from the parameters as an INTEGER. If the parameters
					// are absent or not an integer, the exception is swallowed and any length set
					// by an earlier entry remains.
					try {
						gmd.setKeyLength(DERInteger
								.getInstance(ai.getParameters()).getValue()
								.intValue());
					} catch (Exception ex) {
						// 키 길이 파라미터가 없으면 무시
					}
				}

				else if (values[i].getInfoType().equals(
						CMPObjectIdentifiers.it_encKeyPairTypes)) {
					ASN1Sequence seq = ASN1Sequence.getInstance(values[i]
							.getInfoValue());
					AlgorithmIdentifier ai = AlgorithmIdentifier
							.getInstance(seq.getObjectAt(0));

					gmd.setKeyAlgorithmOid(ai.getObjectId().getId());

					try {
						gmd.setKeyLength(DERInteger
								.getInstance(ai.getParameters()).getValue()
								.intValue());
					} catch (Exception ex) {
						// 키 길이 파라미터가 없으면 무시
					}
				}

				else if (values[i].getInfoType().equals(
						CMPObjectIdentifiers.it_preferredSymAlg)) {
					ASN1Sequence seq = ASN1Sequence.getInstance(values[i]
							.getInfoValue());
					AlgorithmIdentifier ai = AlgorithmIdentifier
							.getInstance(seq.getObjectAt(0));

					// No key length is read in this branch, so a length from an earlier entry is
					// left in place.
					gmd.setKeyAlgorithmOid(ai.getObjectId().getId());
				}
			}

			// Failures raised as checked exceptions anywhere above are rewrapped as CMPException.
			eventOnSuccess(gmd);
		} catch (IOException ex) {
			throw new CMPException(ex);
		} catch (SGCryptoException ex) {
			throw new CMPException(ex);
		} catch (SGException ex) {
			throw new CMPException(ex);
		}
	}

	/**
	 * @return GeneralMessageData
	 */
	public GeneralMessageData getMessageData() {
		return gmd;
	}

	public void setConnection(CMPConnection conn) {
		this.conn = conn;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
