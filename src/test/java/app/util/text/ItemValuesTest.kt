package app.util.text

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import s9.b_2 as MapItem
import s9.e_2 as ValueItem
import v9.b_2 as ItemList

class ItemValuesTest {

    @Test
    fun readsTheFirstItemOfAList() {
        val list = ItemList(listOf(MapItem("Title", mapOf("k" to "first", "l" to "second")), ValueItem("x", 7)))
        assertEquals("first", list.firstTextValue())
        assertEquals("Title", list.firstItemText())
        // The first item is not of the value kind.
        assertNull(list.firstEntryString())
        assertEquals("7", ItemList(listOf(ValueItem("x", 7))).firstEntryString())
        // A non-string map value, and an empty or missing list, give null.
        assertNull(ItemList(listOf(MapItem("n", mapOf("k" to 1)))).firstTextValue())
        assertNull(ItemList(emptyList()).firstItemText())
        assertNull(ItemList(null).firstTextValue())
    }
}
