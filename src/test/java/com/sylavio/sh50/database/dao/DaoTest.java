/*
 * Runs the search-history and user database access objects against Robolectric's application
 * context and checks them only through their own read methods. Each test builds a fresh DAO.
 * Together the tests fix what callers may rely on from add, read, exists, clear and delete.
 */
package com.sylavio.sh50.database.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sylavio.sh50.bean.User;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Test
	public void searchHistoryKeepsEachKeywordOncePerUserInOrder() {
		SearchHistoryDao dao = new SearchHistoryDao(RuntimeEnvironment.getApplication());
		dao.addSearchHistory("1", "太极");
		dao.addSearchHistory("1", "合唱");
		// Re-adding a keyword the user already has must not make a second entry, and it does not
		// move that keyword either: the expected list keeps "太极" ahead of "合唱".
		dao.addSearchHistory("1", "太极");
		dao.addSearchHistory("2", "旅游");
		assertEquals(Arrays.asList("太极", "合唱"), dao.getSearchHistoryList("1"));
		assertTrue(dao.searchHistoryExist("2", "旅游"));
		assertFalse(dao.searchHistoryExist("1", "旅游"));

		// One clear call must empty the lists of both users, not only one.
		dao.clearSearchHistory();
		assertEquals(Collections.emptyList(), dao.getSearchHistoryList("1"));
		assertEquals(Collections.emptyList(), dao.getSearchHistoryList("2"));
	}

	@Test
	public void searchHistoryWithoutUserIdReadsAsEmpty() {
		SearchHistoryDao dao = new SearchHistoryDao(RuntimeEnvironment.getApplication());
		// With a null user id, nothing added can be read back: exists is false and the list is
		// empty rather than null.
		dao.addSearchHistory(null, "太极");
		assertFalse(dao.searchHistoryExist(null, "太极"));
		assertEquals(Collections.emptyList(), dao.getSearchHistoryList(null));
	}

	@Test
	public void userIsAddedOrUpdatedByUserIdThenDeleted() {
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
		User user = new User();
		user.setId("7");
		user.setNickname("老王");
		user.setToken("t1");
		user.setAge(62);
		dao.addUser(user);
		User read = dao.getUser("7");
		assertEquals("老王", read.getNickname());
		assertEquals("t1", read.getToken());
		assertEquals(62, read.getAge());

		user.setNickname("王老师");
		// A second addUser with the same id replaces the stored row instead of adding another,
		// which the later delete count of 1 confirms.
		dao.addUser(user);
		assertEquals("王老师", dao.getUser("7").getNickname());
		user.setToken("t2");
		dao.updateUser(user);
		assertEquals("t2", dao.getUser("7").getToken());

		// deleteUser returns the rows removed: 1 the first time and 0 once the row is gone, and
		// getUser then gives null.
		assertEquals(1, dao.deleteUser("7"));
		assertNull(dao.getUser("7"));
		assertEquals(0, dao.deleteUser("7"));
	}
}
