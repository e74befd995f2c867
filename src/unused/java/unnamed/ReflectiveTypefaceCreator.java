/*
 * Creates a Typeface from a single font family through Typeface's non-public
 * createFromFamiliesWithDefault. The base class holds the font family class and the method, which
 * getCreateMethod looks up by reflection.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveTypefaceCreator extends TypefaceBase {
   @Override
   public final Typeface createTypeface(Object family) {
      int defaultValue = -1;
      // The target method takes an array, so the family is wrapped in a one-element array of the
      // base class's font family type.
      Object families = Array.newInstance(fontFamilyClass, 1);
      Array.set(families, 0, family);

      try {
         // The method is static, so the receiver is null. -1 is passed for both int arguments,
         // with "sans-serif" as the fallback name.
         return (Typeface)createFromFamiliesMethod.invoke((Object)null, families, "sans-serif", defaultValue, defaultValue);
      } catch (IllegalAccessException | InvocationTargetException e) {
         // Reflection failures are rethrown as unchecked exceptions.
         throw new RuntimeException(e);
      }
   }

   @Override
   public final Method getCreateMethod(Class family) throws NoSuchMethodException {
      Class intType = Integer.TYPE;
      Class typefaceClass = Typeface.class;
      // The array type is obtained by creating a throwaway one-element array of the family class.
      Class familyArrayClass = Array.newInstance(family, 1).getClass();
      Method method = typefaceClass.getDeclaredMethod("createFromFamiliesWithDefault", new Class[]{familyArrayClass, String.class, intType, intType});
      // getDeclaredMethod also finds non-public methods; setAccessible lets invoke call this one.
      method.setAccessible(true);
      return method;
   }
}
