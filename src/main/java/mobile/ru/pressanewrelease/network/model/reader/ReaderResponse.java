/*
 * Binds BaseResponse's data to ReaderData so Gson parses the reader payload typed.
 */
package mobile.ru.pressanewrelease.network.model.reader;

import mobile.ru.pressanewrelease.network.model.BaseResponse;

public class ReaderResponse extends BaseResponse<ReaderData> {
}
