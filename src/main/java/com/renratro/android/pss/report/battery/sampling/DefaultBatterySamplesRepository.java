package com.renratro.android.pss.report.battery.sampling;

import android.content.Context;

import com.renratro.android.pss.report.battery.sampling.stats.BatteryStatusItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Keeps the samples as one serialized list in a file of the app's files folder.
 */
public class DefaultBatterySamplesRepository implements BatterySamplesRepository {
    private static final Logger logger = LoggerFactory.a(DefaultBatterySamplesRepository.class);
    private static final Object LOCK = new Object();

    private final File mFile;

    public DefaultBatterySamplesRepository(Context context) {
        mFile = new File(context.getFilesDir(), "battery_samples");
    }

    @Override
    public void persistStatus(BatteryStatusItem item) {
        synchronized (LOCK) {
            List<BatteryStatusItem> items = read();
            items.add(item);
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mFile))) {
                out.writeObject(new ArrayList<BatteryStatusItem>(items));
            } catch (Exception e) {
                logger.d("Failed to persist battery sample", e);
            }
        }
    }

    @Override
    public List<BatteryStatusItem> getAndDeleteAllPersistedStatuses() {
        synchronized (LOCK) {
            List<BatteryStatusItem> items = read();
            mFile.delete();
            return items;
        }
    }

    @SuppressWarnings("unchecked")
    private List<BatteryStatusItem> read() {
        if (!mFile.exists()) {
            return new ArrayList<BatteryStatusItem>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(mFile))) {
            return (List<BatteryStatusItem>) in.readObject();
        } catch (Exception e) {
            logger.d("Failed to read battery samples", e);
            return new ArrayList<BatteryStatusItem>();
        }
    }
}
