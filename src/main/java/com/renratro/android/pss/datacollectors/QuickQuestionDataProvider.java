/*
 * Packages a screenshot and a question as a single AskQuestionEvent, stamped with an anonymous id.
 */
package com.renratro.android.pss.datacollectors;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.datacollection.IDataCollector;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.sharedentities.azureshared.AskQuestionEvent;
import com.renratro.android.util.locator.InstanceRegistry;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class QuickQuestionDataProvider implements IDataCollector
{
  private final ByteBuffer screenShotImage;
  private String question;

  public QuickQuestionDataProvider(ByteBuffer screenShotImage, String question)
  {
    this.screenShotImage = screenShotImage;
    this.question = question;
  }

  @Override
  public List<SharedEntity> collect()
  {
    String securitySessionId = InstanceRegistry.getInstance().get(AppPrefs.class).getSecuritySessionId();
    // A stored session id must be in UUID text form, or UUID.fromString throws
    // IllegalArgumentException. With none stored, each call makes a new random id.
    UUID anonymousId =
        securitySessionId != null ? UUID.fromString(securitySessionId) : UUID.randomUUID();
    AskQuestionEvent askQuestionEvent = new AskQuestionEvent();
    askQuestionEvent.AnonymousId = anonymousId;
    // array() returns the whole backing array regardless of position and limit. It throws for
    // direct or read-only buffers.
    askQuestionEvent.PrintScreen = screenShotImage.array();
    askQuestionEvent.Question = question;

    List<SharedEntity> collection = new ArrayList<>(1);
    collection.add(askQuestionEvent);

    return collection;
  }
}
