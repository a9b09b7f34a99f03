package com.renratro.android.servicecommon.base;

import com.renratro.android.servicecommon.ama.reporting.EventReport;
import com.renratro.android.util.util.HtmlEscaper;
import com.renratro.android.util.util.IoUtils;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

/**
 * Provides basic functionality for producing the asynchronous xml needed by the gateway.
 * 
 * 
 */
public abstract class AsyncMlContentProducer implements ContentProducer
{
	/**
	 * May be null; see getReporter and writeBody for how null is handled.
	 */
	private final EventReport reporter;

	public AsyncMlContentProducer( final EventReport reporter )
	{
		this.reporter = reporter;
	}

	/**
	 * @see org.apache.http.entity.ContentProducer#writeTo(java.io.OutputStream)
	 */
	@Override
	public final void writeTo( final OutputStream outstream ) throws IOException
	{
		// The order is fixed: opening tag, subclass content, report, closing tag. Tags use the
		// platform default charset. The stream is closed even when a write fails.
		try
		{
			outstream.write( "<asyncml xmlns=\"http://v2.asyncml.sync.ama.renratro.com\">".getBytes() );
			writeContent( outstream );
			writeBody( outstream );
			outstream.write( "</asyncml>".getBytes() );
			outstream.flush();
		}
		finally
		{
			IoUtils.closeQuietly( outstream );
		}
	}

	/**
	 * Get the reports.
	 * 
	 * @return reporter
	 */
	public EventReport getReporter()
	{
		// Callers never see null here, while writeBody writes nothing when no reporter was given.
		return reporter != null ? reporter : EventReport.createEmpty();
	}

	/**
	 * Write the contents of the reports if there are any.
	 * 
	 * @see #getReporter()
	 * @param out
	 * @throws IOException
	 */
	protected void writeBody( final OutputStream out ) throws IOException
	{
		if ( reporter != null )
		{
			reporter.writeTo( out );
		}
	}
	
	/**
	 * Append an attribute with a string value.
	 * 
	 * @param builder
	 * @param key
	 * @param value
	 */
	protected final void appendAttribute( final StringBuilder builder, final String key, final String value )
	{
		// The cast picks the Object overload, so the escaped value is appended as is and not
		// escaped again.
		appendAttribute( builder, key, (Object) HtmlEscaper.escape( value ) );
	}
	
	/**
	 * Append an attribute with an object value.
	 * 
	 * @param builder string builder
	 * @param key
	 * @param value
	 */
	protected final void appendAttribute( final StringBuilder builder, final String key, final Object value )
	{
		// A null key or value appends nothing. Example: key "id" and value 5 give ` id="5"`.
		// Values are not escaped here.
		if ( key != null && value != null )
		{
			builder.append( " " );
			builder.append( key );
			builder.append( "=\"" );
			builder.append( value );
			builder.append( "\"" );
		}
	}

	/**
	 * Write the contents for this type of producer.
	 * 
	 * @param out
	 * @throws IOException
	 */
	protected abstract void writeContent( final OutputStream out ) throws IOException;
}
