/*
 * Serializes one acknowledgement as an XML ack element. Its record carries the Ack's fields as
 * attributes and, inside a CDATA section, a content element that describes the file by id, name,
 * hash, types, size and locator. writeContent writes that same string out as bytes.
 */
package com.renratro.android.sync.file.asyncml.http;

import com.renratro.android.servicecommon.ama.reporting.EventReport;
import com.renratro.android.servicecommon.base.AsyncMlContentProducer;
import com.renratro.android.sync.models.Ack;
import com.renratro.android.util.web.MediaTypes;
import com.renratro.android.util.util.HtmlEscaper;

import java.io.IOException;
import java.io.OutputStream;

public final class AckXmlWriter extends AsyncMlContentProducer {
	
	private final Ack ack;
	private final String hash;
	private final String fileId;
	private final String contentType;
	private final String mimeType;
	private final String fileName;
	private final long fileSize;
	private final String locator;

	public AckXmlWriter(Ack ack, String hash, String fileId,
			String contentType, String mimeType, String fileName,
			long fileSize, String locator, EventReport report) {
		super(report);
		this.ack = ack;
		this.hash = hash;
		this.fileId = fileId;
		this.contentType = contentType;
		this.mimeType = mimeType;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.locator = locator;
	}

	@Override
	protected void writeContent(OutputStream outputStream) throws IOException {
		// String.getBytes() with no argument uses the platform default charset.
		outputStream.write(toXml().getBytes());
		
	}
	
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<ack>");
		sb.append("<record");
		// A null masterId is written as an empty attribute value; the other Ack fields are passed
		// as they are.
		appendAttribute(sb, "masterid", ack.masterId == null ? "" : (Object) ack.masterId);
		appendAttribute(sb, "message", (Object) ack.message);
		appendAttribute(sb, "sourceid", (Object) ack.sourceId);
		appendAttribute(sb, "result", (Object) ack.result);
		// The data-type comes from the Ack's own contentType, not from the contentType field given
		// to the constructor.
		appendAttribute(sb, "data-type", (Object) MediaTypes.fileTypeFromMime(ack.contentType));
		sb.append(">");
		sb.append("<![CDATA[");
		sb.append("<content");
			appendAttribute(sb, "xmlns", (Object) "http://content.android.sync.ama.renratro.com");
			appendAttribute(sb, "id", (Object) fileId);
			// Name, content-type, mime-type and locator go through HtmlEscaper; id and hash are
			// passed unescaped.
			appendAttribute(sb, "name", (Object) HtmlEscaper.escape(fileName));
			appendAttribute(sb, "hash", (Object) hash);
			appendAttribute(sb, "content-type", (Object) HtmlEscaper.escape(contentType));
			appendAttribute(sb, "mime-type", (Object) HtmlEscaper.escape(mimeType));
			appendAttribute(sb, "size", (Object) Long.toString(fileSize));
			appendAttribute(sb, "locator", (Object) HtmlEscaper.escape(locator));
		// The content element is self-closing, so the CDATA holds only its attributes.
		sb.append("/>");
		
		sb.append("]]>");
		sb.append("</record>");
		sb.append("</ack>");
		
		return sb.toString();
	}

}
