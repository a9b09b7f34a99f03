/*
 * Builds an ApplicationFlow from an application-flow element by walking its nested screens, forms,
 * inputs, valid responses and transitions. Each level reads its attributes on the start tag,
 * advances with nextTag, loops while the current tag is one of its child elements, then requires
 * its own end tag. Every loop therefore leaves the parser on the end tag of what it consumed.
 * Missing integer attributes become 0 and missing boolean attributes become false.
 */
package com.renratro.android.servicecommon.ama.service.asyncml.appflow;

import com.renratro.android.servicecommon.ama.flow.ApplicationFlow;
import com.renratro.android.servicecommon.ama.flow.ApplicationTransition;
import com.renratro.android.servicecommon.ama.flow.Form;
import com.renratro.android.servicecommon.ama.flow.Input;
import com.renratro.android.servicecommon.ama.flow.Screen;
import com.renratro.android.servicecommon.ama.service.asyncml.core.TagParser;
import com.renratro.android.servicecommon.ama.service.asyncml.core.XmlUtils;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppFlowParser implements TagParser 
{
	
	@Override
	public Object parse(XmlPullParser parser) throws XmlPullParserException, IOException 
	{
		return this.parseFlow(parser);
	}

	public ApplicationFlow parseFlow(XmlPullParser parser) 
			throws XmlPullParserException, IOException 
	{
		// The parser must already sit on the application-flow start tag, or require throws
		// XmlPullParserException.
		parser.require(XmlPullParser.START_TAG, null, "application-flow");
		ApplicationFlow flow = new ApplicationFlow();
		List<Screen> screens = flow.getScreens();
		flow.setFlowDescription(parser.getAttributeValue(null, "description"));
		flow.setFlowName(parser.getAttributeValue(null, "name"));
		// If start-screen-id is absent, getIntAttribute returns 0, so the start screen id becomes
		// 0.
		flow.setStartScreenId(XmlUtils.getIntAttribute(parser,"start-screen-id"));
		
		parser.nextTag();
		// The condition reads the name of whatever tag nextTag reached. The application-flow end
		// tag stops the loop, and so does any other name, which then fails the require after the
		// loop.
		while(parser.getName().equals("application-screen"))
		{
			parser.require(XmlPullParser.START_TAG, null, "application-screen");
			Screen screen = new Screen();
			screen.setBody(parser.getAttributeValue(null, "body"));
			screen.setId(XmlUtils.getIntAttribute(parser, "id"));
			screen.setTitle(parser.getAttributeValue(null, "title"));
			parser.nextTag();

			// A screen may mix forms and transitions in any order. Each form found is passed to
			// setForm, and each transition is added in document order.
			while(parser.getName().equals("application-form") 
					|| parser.getName().equals("application-transition"))
			{
				if(parser.getName().equals("application-form"))
				{
					parser.require(XmlPullParser.START_TAG, null, "application-form");
					Form form = new Form();
					form.setId(XmlUtils.getIntAttribute(parser, "id"));
					parser.nextTag();
 					
					while(parser.getName().equals("application-input"))
					{
						parser.require(XmlPullParser.START_TAG, null, "application-input");
						String prompt = parser.getAttributeValue(null, "prompt");
						int id = XmlUtils.getIntAttribute(parser, "id");
						boolean allowLetter = 
							Boolean.parseBoolean(parser.getAttributeValue(null, "allow-letters"));
						boolean allowWhiteSpace = 
							Boolean.parseBoolean(parser.getAttributeValue(null, "allow-whitespace"));
						
						Input input = new Input(prompt, id);
						input.setAllowLetters(allowLetter);
						input.setAllowWhitespace(allowWhiteSpace);
						parser.nextTag();
						
						// Each valid-response text is added in document order. nextText leaves the
						// parser on the element's end tag, which the following require checks.
						while(parser.getName().equals("valid-response"))
						{
							parser.require(XmlPullParser.START_TAG, null, "valid-response");
							input.addValidResponse(parser.nextText());
							parser.require(XmlPullParser.END_TAG, null, "valid-response");
							parser.nextTag();
						}
						form.addInput(input);
						parser.require(XmlPullParser.END_TAG, null, "application-input");
						parser.nextTag();
					}
					
					screen.setForm(form);
					// The input loop ends on the form's end tag. The shared nextTag after the
					// branch then moves past it.
					parser.require(XmlPullParser.END_TAG, null, "application-form");
				}
				else if(parser.getName().equals("application-transition"))
				{
					parser.require(XmlPullParser.START_TAG, null, "application-transition");
					String description = parser.getAttributeValue(null, "description");
					boolean forward = Boolean.parseBoolean
						(parser.getAttributeValue(null, "forward"));
					String transition = parser.getAttributeValue(null, "transition");
					
					screen.addTransition
					(new ApplicationTransition(description, forward, transition));
					
					// Transitions carry only attributes. nextTag must land directly on the end
					// tag, so a transition with child elements fails the require.
					parser.nextTag();
					parser.require(XmlPullParser.END_TAG, null, "application-transition");
				}
				// Both branches stop on an end tag, either form or transition, so this step
				// reaches the next sibling or the screen's end tag.
				parser.nextTag();
			}
			parser.require(XmlPullParser.END_TAG, null, "application-screen");
			screens.add(screen);
			parser.nextTag();
		}
		parser.require(XmlPullParser.END_TAG, null, "application-flow");
		
		return flow;
	}

	@Override
	public String[] getTags() 
	{
		return new String[]{"application-flow"};
	}
}
