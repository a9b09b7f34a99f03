/*
 * Replays tasks stored on disk for one persistence key. runTasks reads every file in the key's
 * directory and deletes each file once it has been read. It then hands all loaded items to the
 * TaskHandler in one call. If that call fails with a connectivity-type exception, each item is
 * written back through the IDiskPersister with its failure count raised by one, until the count
 * reaches MAX_RETRY. After a successful run or any other failure, the items exist only in memory,
 * so they are gone from disk.
 */
package com.renratro.android.pss.persistence;

import android.content.Context;

import com.renratro.android.pss.taskscompositions.TaskHandler;
import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.util.CipherUtils;
import com.renratro.android.util.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Runs persisted task items.
 * When there is a connectivity problem, these items will be persisted again.
 * There is a limit to prevent infinite loops.
 */
public class DiskPersistedTaskRunner<T> implements IPersistedTaskRunner<T> {
	private static final Logger logger = LoggerFactory.a(DiskPersistedTaskRunner.class);
	/**
	 * Items whose file name already records 5 failures are dropped instead of being persisted
	 * again; a count of 4 is re-persisted as 5.
	 */
	private static final int MAX_RETRY = 5;
	private final TaskHandler<T> mTaskProcessor;
	private final IDiskPersister<T> mDiskPersister;
	private final Context mContext;
	private final File mDir;

	public DiskPersistedTaskRunner(Context context, TaskHandler<T> taskProcessor, String persistenceKey, IDiskPersister<T> diskPersister) {
		mContext = context;
        // Each persistence key gets its own subdirectory under the app-private persistence root.
        File persistRoot = mContext.getDir(PersistenceService.PERSISTENCE_DIR, Context.MODE_PRIVATE);
		mDir = new File(persistRoot, persistenceKey);
		mTaskProcessor = taskProcessor;
		mDiskPersister = diskPersister;
	}

	@Override
	public void runTasks() {
		// Creates the key directory if needed, so listFiles below has a directory to read.
		ensureDirectoryExists();

		List<T> items = new ArrayList<T>();
        List<ItemMetadata> itemsMetadata = new ArrayList<ItemMetadata>();

		for (File taskFile : mDir.listFiles()) {
            logger.a("Loading task file %s.", taskFile);
			InputStream inputStream = null;
			ObjectInputStream objectInputStream = null;

			try {
				inputStream = new FileInputStream(taskFile);
                // Streams are stacked as decrypt, then decompress, then deserialize; inputStream
                // is reassigned to each outer wrapper so the finally block closes the outermost
                // one.
                inputStream = CipherUtils.getDecryptingInputStream(inputStream);
                GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
                inputStream = gzipInputStream;
                objectInputStream = new ObjectInputStream(gzipInputStream);
                inputStream = objectInputStream;

				@SuppressWarnings("unchecked")
				T item = (T)objectInputStream.readObject();

                items.add(item);
                // Item and file name are kept together because the failure count is read back from
                // the file name only after the handler has run.
                itemsMetadata.add(new ItemMetadata(item, taskFile.getName()));
			} catch (Exception exception) {
				// The file is still deleted in finally, so a file that cannot be read is discarded
				// rather than retried.
				logger.d("Failed to load persisted task file: %s", exception, taskFile);
			} finally {
                closeTaskFileQuietly(inputStream, taskFile);
			}
		}

		try{
			logger.a("Running task processor for %d items.", items.size());
			// Called even with an empty list, for example when every file failed to load.
			mTaskProcessor.handle(items);
		} catch (Exception exception) {
			 // The items were already deleted from disk, so this return drops them without
			 // re-persisting.
			 if(exception instanceof NoContentHttpResponseException) return;

			// Only the exception's own type is tested, not its cause; ConnectException,
			// UnknownHostException, RequestFailedException and SocketTimeoutException lead to
			// re-persisting, and anything else drops the items.
			logger.c("Failed to process %d task items.", exception, items.size());
            //check for connectivity issue and if not - do not presist
            if(!(exception instanceof ConnectException ||
            exception instanceof UnknownHostException ||
            exception instanceof RequestFailedException ||
            exception instanceof SocketTimeoutException)){
                logger.d("Unable to handle non connectivity exception, not handing and removing task", exception);
                return;
            }

            int failedTasks = 0;
            //presist tasks
            for (ItemMetadata itemMetadata : itemsMetadata){
                // The count is the second '_'-separated part of the file name: a name such as x_2
                // gives 2, and the item is persisted again with count 3.
                int failedCount = Integer.parseInt(itemMetadata.FileName.split("_")[1]);

                logger.a("Task item %s has failed %d times previously.", itemMetadata.FileName, failedCount);

                if (failedCount < MAX_RETRY) {
                    logger.a("Persisting failed task item %s", itemMetadata.FileName);
                    mDiskPersister.persist(itemMetadata.Item, ++failedCount);
                } else{
                    failedTasks++;
                }
            }

            //report tasks that reached the retry limit
            if(failedTasks > 0){
                // mDir.getName() is the persistence key.
                logger.d("Failed to process persisted tasks, FailedTasksCount: %s, Path: %s", failedTasks, mDir.getName());
            }
		}
	}

    /**
     * Deletes the file whatever the outcome of loading, so a replayed item is not loaded again
     * from the same file on the next run.
     */
    private void closeTaskFileQuietly(InputStream inputStream, File taskFile) {
        IoUtils.closeQuietly(inputStream);
        if (taskFile.exists()) {
            taskFile.delete();
        }
    }

    private void ensureDirectoryExists() {
		if (!mDir.exists()) {
			mDir.mkdirs();
		}
	}

    /**
     * Pairs a loaded item with the name of the file it came from.
     */
    private final class ItemMetadata{
        public final T Item;
        public final String FileName;

        public ItemMetadata(T item, String fileName) {
            Item = item;
            FileName = fileName;
        }
    }
}
