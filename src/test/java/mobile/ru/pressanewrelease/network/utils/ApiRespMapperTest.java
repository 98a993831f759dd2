/*
 * Checks the message of the exception that ApiRespMapper throws for a refused BaseResponse.
 * refusal builds a response with the given status and user error, applies the mapper and returns
 * the thrown message; if the response passes instead, the test fails with the status in its
 * message.
 */
package mobile.ru.pressanewrelease.network.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import mobile.ru.pressanewrelease.AppTest;
import mobile.ru.pressanewrelease.network.model.BaseResponse;

public class ApiRespMapperTest extends AppTest {

    private static String refusal(int status, String userError) {
        BaseResponse<Object> response = new BaseResponse<>();
        response.setStatus(status);
        response.setUserError(userError);
        try {
            new ApiRespMapper<Object>().apply(response);
            fail("status " + status + " passed");
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /** The server's own message wins; the error_codes table and service_error fill in only without one. */
    @Test
    public void refusalShowsServerMessageElseTable() {
        assertEquals("Пароль короткий", refusal(1, "Пароль короткий"));
        // Status 3 without a message takes its text from the error_codes table, and an unknown
        // status such as 99 gets the service_error text even when an empty user error is given.
        assertEquals("Пользователь уже существует", refusal(3, null));
        assertEquals("Ошибка сервиса, попробуйте позже", refusal(99, ""));
    }
}
