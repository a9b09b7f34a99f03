/*
 * Stores serialized events as GZIP-compressed UTF-8 files in a private app directory, one file per
 * event name. saveEvent prunes the oldest files first, so the count including the new file stays
 * at 200 or fewer. It then drops any file whose compressed size exceeds 200000 bytes.
 * listEventFiles, readEvent and deleteEvent let a sender walk the stored files, decode each one
 * and remove it after a successful upload. Delete and prune errors are caught, so they never reach
 * the caller.
 */
package com.renratro.android.common.reporting.genesis;

import android.content.Context;

import com.renratro.android.util.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class EventRepository
{
   private static Logger logger = LoggerFactory.a( EventRepository.class );

   private final Context context;
   private final File directory;

   public EventRepository( Context context )
   {
      this.context = context;
      // Context.getDir creates the directory if needed and keeps it private to the app;
      // ensureDirectory repeats that check.
      directory = context.getDir( "genesis_event_repository", Context.MODE_PRIVATE );
      ensureDirectory();
   }

   public void saveEvent( String name, String json ) throws IOException
   {
      if ( json == null )
      {
         logger.a( "Cannot save null event." );
      }
      else
      {
         // Pruning runs before the write so the new file counts toward the 200-file limit; a prune
         // failure does not stop the save.
         pruneFiles();

         File file = new File( directory, name );
         logger.a( "Save event to file %s.", file.getAbsolutePath() );

         OutputStream outputStream = null;
         try
         {
            outputStream = new FileOutputStream( file );
            outputStream = new GZIPOutputStream( outputStream );
            outputStream.write( json.getBytes( "UTF-8" ) );
            outputStream.flush();
         }
         finally
         {
            // Closing the GZIP stream writes its trailer, so the file is complete only after this
            // close.
            IoUtils.closeQuietly( outputStream );
         }

         // Delete the file if it is too big.
         if ( file.exists() && file.length() > 200000L )
         {
            logger.a( "Deleting saved event because file %s with size %d exceeds maximum file size %d.",
                  file.getAbsolutePath(),
                  file.length(),
                  200000L );
            // The limit is checked against the compressed size on disk. An oversized event is
            // deleted silently and no exception reaches the caller.
            deleteFile( file );
         }
      }
   }

   public List<String> listEventFiles()
   {
      // File.listFiles gives no ordering guarantee, so callers receive event names in no
      // particular order.
      File[] files = directory.listFiles( regularFileFilter() );
      List<String> names = new ArrayList<String>( files.length );
      for ( File file : files )
      {
         names.add( file.getName() );
      }

      return names;
   }

   public String readEvent( String name ) throws IOException
   {
      File file = new File( directory, name );
      logger.a( "Retrieving event from file %s.", file.getAbsolutePath() );

      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      InputStream inputStream = null;
      try
      {
         inputStream = new FileInputStream( file );
         inputStream = new GZIPInputStream( inputStream );
         int readCount;
         // Decompresses in chunks of up to 8192 bytes until read returns -1 at the end of the GZIP
         // stream.
         while ( ( readCount = inputStream.read( buffer ) ) != -1 )
         {
            bos.write( buffer, 0, readCount );
         }

         return new String( bos.toByteArray(), "UTF-8" );
      }
      finally
      {
         IoUtils.closeQuietly( inputStream );
      }
   }

   public void deleteEvent( String name )
   {
      File file = new File( directory, name );
      deleteFile( file );
   }

   private void ensureDirectory()
   {
      if ( !directory.exists() )
      {
         directory.mkdirs();
      }
   }

   private void pruneFiles()
   {
      try
      {
         File[] files = directory.listFiles( regularFileFilter() );
         int currentCount = files.length;
         int countWithNewFile = currentCount + 1;

         if ( countWithNewFile <= 200 )
         {
            logger.a( "File count %d will not exceed maximum file count %d.",
                  countWithNewFile,
                  200 );
         }
         else
         {
            // For example, 205 stored files give countWithNewFile 206, so deleteCount is 6 and the
            // six least recently modified files are removed.
            int deleteCount = countWithNewFile - 200;

            logger.a( "File count %d will exceed maximum file count %d. Deleting %d files.",
                  countWithNewFile,
                  200,
                  deleteCount );

            // Sorts ascending by last modified time, so the loop below deletes the oldest files
            // first.
            sortByModified( files );
            for ( int i = 0; i < deleteCount; i++ )
            {
               File file = files[i];
               logger.a( "Deleting file %s to comply with maximum file count.", file );
               deleteFile( file );
            }
         }
      }
      catch ( Exception e )
      {
         // Errors are caught here so saveEvent still writes the new file.
         logger.d( "Failed to prune files.", e );
      }
   }

   private FileFilter regularFileFilter()
   {
      return new FileFilter()
      {
         @Override
         public boolean accept( File file )
         {
            // Only regular files are counted and listed; subdirectories are skipped.
            return file.exists() && file.isFile();
         }
      };
   }

   private void sortByModified( File[] files )
   {
      Arrays.sort( files, new Comparator<File>()
      {
         @Override
         public int compare( File file1, File file2 )
         {
            long lastModified1 = file1.lastModified();
            long lastModified2 = file2.lastModified();
            int comparison;
            if ( lastModified1 < lastModified2 )
            {
               comparison = -1;
            }
            else if ( lastModified1 == lastModified2 )
            {
               comparison = 0;
            }
            else
            {
               comparison = 1;
            }

            return comparison;
         }
      } );
   }

   private void deleteFile( File file )
   {
      try
      {
         if ( file.exists() )
         {
            // The boolean result of delete is not checked, so a file that fails to delete simply
            // stays in place.
            file.delete();
         }
      }
      catch ( Exception e )
      {
         logger.d( "Failed to delete file %s.", file.getAbsoluteFile(), e );
      }
   }
}
