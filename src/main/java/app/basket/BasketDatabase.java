/*
 * Stores basket lines in a local SQLite table and turns them back into BasketItem objects or into
 * a JSON array string. The constructor does not open the file: open() must run before any other
 * method, since it is the only place db is set, and close() releases it through the helper. Writes
 * copy BasketItem getters into columns through a fixed mapping (for example, getQuantity goes to
 * item_id), and the read methods reverse it, so insert/update and getItem/getAll must be changed
 * together. Reads return rows by _id descending, newest first.
 */
package app.basket;

import af.hesab.app.merchant.model.BasketItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.common.AuthPrefs;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasketDatabase
{
    public BasketDatabase(Context ctx)
    {
        this.context = ctx;
        helper = new OpenHelper();
        prefs = AuthPrefs.getInstance(ctx);
    }

    /**
     * Builds a fresh helper and opens the database for writing. Against a new file this triggers
     * OpenHelper.onCreate, which creates the basket table. Returns this so calls can chain, e.g.
     * new BasketDatabase(ctx).open().
     */
    public BasketDatabase open()
    {
        helper = new OpenHelper();
        db = helper.getWritableDatabase();
        return this;
    }

    /**
     * A null where clause makes SQLite delete every row; the return value is the number of rows
     * removed.
     */
    public long deleteAll()
    {
        return db.delete(BasketSchema.TABLE, null, null);
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row. All derived values are computed
     * from the item, not read from the table.
     */
    public long insert(BasketItem item)
    {
        ContentValues cv = new ContentValues();

        // Quantity comes from getSortOrder and the per-unit payable price from getTax. Example:
        // unit price 100, tax 90 and sort order 3 give discount 10, payable_amount 90 and
        // total_price 3 * 90 = 270.
        int totalItem = item.getSortOrder();
        double unitPrice = item.getUnitPrice();
        double discount = unitPrice - item.getTax();
        double total = item.getTax();
        double totalPrice = totalItem * total;
        // Stored as whole seconds since the epoch; integer division drops the milliseconds.
        long date = (Calendar.getInstance().getTime().getTime() / 1000);
        // Every inserted or updated row gets status 1; nothing here writes another value.
        int status = 1;
        int numItem = item.getPriority();
        String descriptionItem = item.getNote();


        // item_id takes getQuantity, basket_id takes getTimestamp, item_name takes getTitle,
        // item_currency takes getBarcode and item_unit takes getDescription. getItem and getAll
        // read these back into setQuantity, setTimestamp, setTitle, setBarcode and setDescription.
        cv.put("item_id", item.getQuantity());
        cv.put("basket_id", item.getTimestamp());
        cv.put("item_name", item.getTitle());

        cv.put("item_currency", item.getBarcode());
        cv.put("item_unit", item.getDescription());

        cv.put("unit_price", unitPrice);
        cv.put("total_price", totalPrice);
        cv.put("total_item", totalItem);


        cv.put("date", date);
        cv.put("status", status);
        cv.put("discount",discount);
        cv.put("payable_amount",total);
        cv.put("num_item",numItem);
        cv.put("description_item",descriptionItem);

        return db.insert(BasketSchema.TABLE, null, cv);
    }

    /**
     * Looks up one row by its _id primary key and returns null when none matches. The loop
     * reassigns basketItem on each row, so with a unique key it runs at most once.
     */
    public BasketItem getItem(int code)
    {
        BasketItem basketItem = null;
        String where = BasketSchema.FIELD_ID + "=?";
        String[] whereArgs = {"" + code};
        Cursor cursor = db.query(BasketSchema.TABLE, BasketSchema.COLUMNS, where, whereArgs, null, null, BasketSchema.FIELD_ID + " DESC");
        if(cursor != null)
        {
            // Columns are found by name, so the order of BasketSchema.COLUMNS does not matter. A
            // name missing from COLUMNS gives index -1, and the getters below would then fail.
            int productCodeIndex = cursor.getColumnIndex(BasketSchema.FIELD_ID);
            int barcodeIndex = cursor.getColumnIndex(BasketSchema.FIELD_ITEM_ID);
            int timestampIndex = cursor.getColumnIndex(BasketSchema.FIELD_BASKET_ID);
            int titleIndex = cursor.getColumnIndex(BasketSchema.FIELD_ITEM_NAME);
            int currencyIndex = cursor.getColumnIndex(BasketSchema.FIELD_ITEM_CURRENCY);
            int descriptionIndex = cursor.getColumnIndex(BasketSchema.FIELD_ITEM_UNIT);
            int unitPriceIndex = cursor.getColumnIndex(BasketSchema.FIELD_UNIT_PRICE);
            int totalIndex = cursor.getColumnIndex(BasketSchema.FIELD_TOTAL_PRICE);
            int totalItemIndex = cursor.getColumnIndex(BasketSchema.FIELD_TOTAL_ITEM);
            int dateIndex = cursor.getColumnIndex(BasketSchema.FIELD_DATE);
            int statusIndex = cursor.getColumnIndex(BasketSchema.FIELD_STATUS);
            int discountIndex = cursor.getColumnIndex(BasketSchema.FIELD_DISCOUNT);
            int payIndex = cursor.getColumnIndex(BasketSchema.FIELD_PAY_AMOUNT);
            int numItemIndex = cursor.getColumnIndex(BasketSchema.FIELD_NUM_ITEM);
            int descriptionItemIndex = cursor.getColumnIndex(BasketSchema.FIELD_DESCRIPTION);

            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                basketItem = new BasketItem();
                basketItem.setProductCode(cursor.getInt(productCodeIndex));
                basketItem.setTimestamp(cursor.getLong(timestampIndex));
                basketItem.setQuantity(cursor.getInt(barcodeIndex));
                basketItem.setTitle(cursor.getString(titleIndex));
                basketItem.setBarcode(cursor.getString(currencyIndex));
                basketItem.setDescription(cursor.getString(descriptionIndex));
                basketItem.setUnitPrice(cursor.getDouble(unitPriceIndex));
                // total_price is read into discount, discount into total, payable_amount into tax,
                // total_item into sortOrder, date into expiry and status into minQuantity. A write
                // then read therefore returns getTax and getSortOrder unchanged.
                basketItem.setDiscount(cursor.getDouble(totalIndex));
                basketItem.setSortOrder(cursor.getInt(totalItemIndex));
                basketItem.setExpiry(cursor.getLong(dateIndex));
                basketItem.setMinQuantity(cursor.getInt(statusIndex));
                basketItem.setTotal(cursor.getDouble(discountIndex));
                basketItem.setTax(cursor.getDouble(payIndex));
                basketItem.setPriority(cursor.getInt(numItemIndex));
                basketItem.setNote(cursor.getString(descriptionItemIndex));
            }
        }
        // The cursor is closed whether or not a row matched.
        if(cursor != null)
        {
            cursor.close();
        }
        return basketItem;
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that _id.
     */
    public long deleteById(int id)
    {
        String where = BasketSchema.FIELD_ID + "=?";
        String[] whereArgs = {id + ""};
        return db.delete(BasketSchema.TABLE, where, whereArgs);
    }

    /**
     * Rewrites every column of one row, using the same formulas as insert, and returns the number
     * of rows changed, which is 0 when no row matches.
     */
    public long update(BasketItem item)
    {
        ContentValues cv = new ContentValues();

        int totalItem = item.getSortOrder();
        double unitPrice = item.getUnitPrice();
        // As in insert, discount here is per unit: 100 - 90 = 10. date is reset
        // to now on every update.
        double discount = unitPrice - item.getTax();
        double total = item.getTax();
        double totalPrice = totalItem * total;
        long date = (Calendar.getInstance().getTime().getTime() / 1000);
        int status = 1;
        int numItem = item.getPriority();
        String descriptionItem = item.getNote();


        cv.put("item_id", item.getQuantity());
        cv.put("basket_id", item.getTimestamp());
        cv.put("item_name", item.getTitle());

        cv.put("item_currency", item.getBarcode());
        cv.put("item_unit", item.getDescription());

        cv.put("unit_price", unitPrice);
        cv.put("total_price", totalPrice);
        cv.put("total_item", totalItem);


        cv.put("date", date);
        cv.put("status", status);
        cv.put("discount",discount);
        cv.put("payable_amount",total);
        cv.put("num_item",numItem);
        cv.put("description_item",descriptionItem);

        // The row is chosen by getProductCode, which the read methods fill from _id, so an item
        // read from this table can be passed straight back here.
        String where = BasketSchema.FIELD_ID + "=?";
        String[] whereArgs = {"" + item.getProductCode()};
        return db.update(BasketSchema.TABLE, cv, where, whereArgs);
    }

    /**
     * Closing the helper also closes db; open() must run again before further use.
     */
    public void close()
    {
        helper.close();
    }

    /**
     * Matches the item_id column, which insert fills from getQuantity, so the argument must carry
     * that value. Every matching row is deleted and the count returned.
     */
    public long deleteByItemId(int barcode)
    {
        String where = BasketSchema.FIELD_ITEM_ID + "=?";
        String[] whereArgs = {barcode + ""};
        return db.delete(BasketSchema.TABLE, where, whereArgs);
    }

    /**
     * Returns a new list of every row, newest _id first; an empty table gives an empty list, never
     * null.
     */
    public ArrayList<BasketItem> getAll()
    {
        ArrayList<BasketItem> items = new ArrayList<>();

        Cursor cursor = db.query(BasketSchema.TABLE, BasketSchema.COLUMNS, null, null, null, null, BasketSchema.FIELD_ID + " DESC");
        if(cursor != null)
        {
            int productCodeIndex = cursor.getColumnIndex(BasketSchema.FIELD_ID);
            int quantity = cursor.getColumnIndex(BasketSchema.FIELD_ITEM_ID);
            int timestampIndex = cursor.getColumnIndex(BasketSchema.FIELD_BASKET_ID);
            int titleIndex = cursor.getColumnIndex(BasketSchema.FIELD_ITEM_NAME);
            int currencyIndex = cursor.getColumnIndex(BasketSchema.FIELD_ITEM_CURRENCY);
            int unitIndex = cursor.getColumnIndex(BasketSchema.FIELD_ITEM_UNIT);
            int unitPriceIndex = cursor.getColumnIndex(BasketSchema.FIELD_UNIT_PRICE);
            int totalPriceIndex = cursor.getColumnIndex(BasketSchema.FIELD_TOTAL_PRICE);
            int totalItemIndex = cursor.getColumnIndex(BasketSchema.FIELD_TOTAL_ITEM);
            int dateIndex = cursor.getColumnIndex(BasketSchema.FIELD_DATE);
            int statusIndex = cursor.getColumnIndex(BasketSchema.FIELD_STATUS);
            int discountIndex = cursor.getColumnIndex(BasketSchema.FIELD_DISCOUNT);
            int payIndex = cursor.getColumnIndex(BasketSchema.FIELD_PAY_AMOUNT);
            int numItemIndex = cursor.getColumnIndex(BasketSchema.FIELD_NUM_ITEM);
            int descriptionItemIndex = cursor.getColumnIndex(BasketSchema.FIELD_DESCRIPTION);
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                BasketItem item = new BasketItem();

                item.setProductCode(cursor.getInt(productCodeIndex));
                item.setQuantity(cursor.getInt(quantity));
                item.setTimestamp(cursor.getLong(timestampIndex));
                item.setTitle(cursor.getString(titleIndex));
                item.setBarcode(cursor.getString(currencyIndex));
                item.setDescription(cursor.getString(unitIndex));
                item.setUnitPrice(cursor.getDouble(unitPriceIndex));
                item.setDiscount(cursor.getDouble(totalPriceIndex));
                item.setSortOrder(cursor.getInt(totalItemIndex));
                item.setExpiry(cursor.getLong(dateIndex));
                item.setMinQuantity(cursor.getInt(statusIndex));
                item.setTotal(cursor.getDouble(discountIndex));
                item.setTax(cursor.getDouble(payIndex));
                item.setPriority(cursor.getInt(numItemIndex));
                item.setNote(cursor.getString(descriptionItemIndex));

                items.add(item);
            }
        }
        if(cursor != null)
        {
            cursor.close();
        }

        return items;
    }

    /**
     * Serialises every row, newest first, into a JSON array string; an empty table gives "[]".
     * _id, item_currency, date, status and num_item are not written.
     */
    public String toJson() throws JSONException
    {
        JSONArray retArray = new JSONArray();

        Cursor cursor = db.query(BasketSchema.TABLE, BasketSchema.COLUMNS, null, null, null, null, BasketSchema.FIELD_ID + " DESC");
        if(cursor != null)
        {
            int productCodeIndex = cursor.getColumnIndex(BasketSchema.FIELD_ID);
            int barcodeIndex = cursor.getColumnIndex(BasketSchema.FIELD_ITEM_ID);
            int timeBasketIndex = cursor.getColumnIndex(BasketSchema.FIELD_BASKET_ID);
            int titleIndex = cursor.getColumnIndex(BasketSchema.FIELD_ITEM_NAME);
            int currencyIndex = cursor.getColumnIndex(BasketSchema.FIELD_ITEM_CURRENCY);
            int unitIndex = cursor.getColumnIndex(BasketSchema.FIELD_ITEM_UNIT);
            int unitPriceIndex = cursor.getColumnIndex(BasketSchema.FIELD_UNIT_PRICE);
            // totalItemIndex points at total_price and totalIndex at total_item, and the puts
            // below use them that way.
            int totalItemIndex = cursor.getColumnIndex(BasketSchema.FIELD_TOTAL_PRICE);
            int totalIndex = cursor.getColumnIndex(BasketSchema.FIELD_TOTAL_ITEM);
            int dateIndex = cursor.getColumnIndex(BasketSchema.FIELD_DATE);
            int statusIndex = cursor.getColumnIndex(BasketSchema.FIELD_STATUS);
            int discountIndex = cursor.getColumnIndex(BasketSchema.FIELD_DISCOUNT);
            int payIndex = cursor.getColumnIndex(BasketSchema.FIELD_PAY_AMOUNT);
            int departIndex = cursor.getColumnIndex(BasketSchema.FIELD_DESCRIPTION);

            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                JSONObject obj = new JSONObject();
                obj.put("item_name", cursor.getString(titleIndex));
                obj.put("item_id", cursor.getInt(barcodeIndex));
                // currency is put twice, and JSONObject.put replaces the earlier value, so each
                // object ends up with the string "27".
                obj.put("currency",27);
                // The basket_id column is written under the key basketId.
                obj.put("basketId",cursor.getLong(timeBasketIndex));
                obj.put("item_unit", cursor.getString(unitIndex));
                obj.put("unit_price", cursor.getDouble(unitPriceIndex));
                obj.put("total_price", cursor.getDouble(totalItemIndex));
                obj.put("total_item",cursor.getInt(totalIndex));
                obj.put("discount",cursor.getDouble(discountIndex));
                obj.put("payable_amount",cursor.getDouble(payIndex));
                obj.put("currency","27");
                obj.put("description_item",cursor.getString(departIndex));
                retArray.put(obj);
            }
        }
        if(cursor != null)
        {
            cursor.close();
        }
        return retArray.toString();
    }

    /**
     * Counts rows with a single COUNT query instead of loading them.
     */
    public long count()
    {
        return DatabaseUtils.queryNumEntries(db, BasketSchema.TABLE);
    }

    /**
     * Column names shared by every query. COLUMNS may list them in any order, but every column a
     * read method looks up must be in it.
     */
    interface BasketSchema
    {
        String TABLE = "basket";
        String FIELD_ID = "_id";
        String FIELD_ITEM_ID = "item_id";
        String FIELD_BASKET_ID ="basket_id";
        String FIELD_ITEM_NAME = "item_name";
        String FIELD_ITEM_CURRENCY = "item_currency";
        String FIELD_ITEM_UNIT = "item_unit";
        String FIELD_UNIT_PRICE = "unit_price";
        String FIELD_TOTAL_PRICE="total_price";
        String FIELD_TOTAL_ITEM="total_item";
        String FIELD_DATE="date";
        String FIELD_STATUS="status";
        String FIELD_DISCOUNT="discount";
        String FIELD_PAY_AMOUNT="payable_amount";
        String FIELD_NUM_ITEM="num_item";
        String FIELD_DESCRIPTION="description_item";

        String[] COLUMNS = {FIELD_ID, FIELD_BASKET_ID, FIELD_ITEM_ID, FIELD_ITEM_NAME, FIELD_ITEM_CURRENCY, FIELD_ITEM_UNIT
                , FIELD_UNIT_PRICE, FIELD_TOTAL_PRICE,FIELD_TOTAL_ITEM,FIELD_DATE,FIELD_STATUS,FIELD_DISCOUNT,FIELD_PAY_AMOUNT
                ,FIELD_NUM_ITEM,FIELD_DESCRIPTION};
        /**
         * The trailing numbers are positions in the created table. The format arguments must stay
         * in the same order as the %s slots, or names and types get paired differently.
         */
        String CREATE_SQL = String.format("CREATE TABLE IF NOT EXISTS %s(" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT, " + // 0
                        "%s INTEGER, " +                      // 1
                        "%s INTEGER, " +                      // 2
                        "%s TEXT," +                          // 3
                        "%s TEXT," +                          // 4
                        "%s TEXT," +                          // 5
                        "%s REAL," +                          // 6
                        "%s REAL," +                          // 7
                        "%s INTEGER," +                       // 8
                        "%s INTEGER," +                       // 9
                        "%s INTEGER," +                      // 10
                        "%s REAL," +                         // 11
                        "%s REAL," +                      // 12
                        "%s INTEGER," +                         // 13
                        "%s TEXT)",                          // 14
                TABLE, FIELD_ID, FIELD_ITEM_ID, FIELD_BASKET_ID, FIELD_ITEM_NAME, FIELD_ITEM_CURRENCY, FIELD_ITEM_UNIT,
                FIELD_UNIT_PRICE,FIELD_TOTAL_PRICE,FIELD_TOTAL_ITEM,FIELD_DATE,FIELD_STATUS,FIELD_DISCOUNT,
                FIELD_PAY_AMOUNT,FIELD_NUM_ITEM,FIELD_DESCRIPTION);
    }

    /**
     * Lets the inner OpenHelper reach the outer instance's context while calling its super
     * constructor.
     */
    public static Context getContext(BasketDatabase basketDatabase)
    {
        return basketDatabase.context;
    }

    private class OpenHelper extends SQLiteOpenHelper
    {
        public OpenHelper()
        {
            super(BasketDatabase.getContext(BasketDatabase.this), "hesabMerchant.db", null, 1);
        }

        /**
         * SQLite calls this only when the database file does not yet exist; IF NOT EXISTS keeps it
         * from failing if the table is already there.
         */
        @Override public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(BasketSchema.CREATE_SQL);
        }

        /**
         * Called only when the version passed to the super constructor is higher than the one
         * stored in the file.
         */
        @Override public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1)
        {
            sqLiteDatabase.execSQL("DROP IF EXISTS " + BasketSchema.TABLE);
        }
    }

    public Context                      context;
    public AuthPrefs                    prefs;
    /**
     * Null until open() runs; every query, insert, update and delete goes through it.
     */
    public SQLiteDatabase               db;
    public OpenHelper                   helper;
}
