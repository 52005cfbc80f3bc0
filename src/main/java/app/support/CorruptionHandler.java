/*
 * Reacts to SQLite reporting a corrupt database. It wraps the raw SQLiteDatabase through
 * DatabaseFactory.wrap with openHelper and logs the database path. It then passes database file
 * paths to the static k_2.e. A closed database yields only its own path; an open one yields each
 * attached database's path when they can be listed, and its main path otherwise.
 */
package app.support;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.util.List;

import checks.KotlinCheck;

import db.DatabaseFactory;

public final class CorruptionHandler implements DatabaseErrorHandler
{
   public final androidx.appcompat.app.k_2 callback;
   public final MultiDelegate openHelper;
   
   public CorruptionHandler(androidx.appcompat.app.k_2 callback1, MultiDelegate dbRef)
   {
      callback = callback1;
      openHelper = dbRef;
   }
   
   @Override
   public final void onCorruption(SQLiteDatabase dbObj)
   {
      int i = SupportConstants.version;
      KotlinCheck.checkNotNull(dbObj);
      FrameworkDatabase supportSqliteDatabase = DatabaseFactory.wrap(openHelper, (SQLiteDatabase) dbObj);
      androidx.appcompat.app.k_2 open_helper_callback = callback;
      // getClass() throws NullPointerException when callback is null, so a missing callback fails
      // here before anything is logged.
      open_helper_callback.getClass();
      Log.e("SupportSQLite", "Corruption reported by sqlite on database: " + supportSqliteDatabase.delegate.getPath());
      SQLiteDatabase database = supportSqliteDatabase.delegate;
      if (!database.isOpen())
      {
         String path = database.getPath();
         if (path != null)
         {
            androidx.appcompat.app.k_2.e(path);
         }
      }
      else
      {
         List<Pair<String, String>> attachedDbs = null;
         try
         {
            try
            {
               // The attached list has to be read before close(), because a closed database can no
               // longer be queried; a SQLiteException leaves attachedDbs null, which sends the
               // finally block to the main path instead.
               attachedDbs = database.getAttachedDbs();
            }
            catch (SQLiteException unused)
            {
            }
            
            supportSqliteDatabase.close();
         }
         catch (IOException unused)
         {
         }
         finally
         {
            // This block runs even when close() throws. Pair.second from getAttachedDbs is each
            // attached database's file path, and the list includes the main database.
            if (attachedDbs != null)
            {
               for (Pair<String, String> p : attachedDbs)
               {
                  Object obj2 = p.second;
                  KotlinCheck.checkNotNullParameter(obj2, "second");
                  androidx.appcompat.app.k_2.e((String) obj2);
               }
            }
            else
            {
               String path2 = database.getPath();
               if (path2 != null)
               {
                  androidx.appcompat.app.k_2.e(path2);
               }
            }
         }
      }
   }
}
