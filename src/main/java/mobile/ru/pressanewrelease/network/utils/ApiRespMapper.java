package mobile.ru.pressanewrelease.network.utils;

import io.reactivex.functions.Function;

import mobile.ru.pressanewrelease.PressaApplication;
import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.network.model.BaseResponse;

public class ApiRespMapper<T> implements Function<BaseResponse<T>, T> {

    /**
     * Loaded once per mapper instance. The array index is matched against the server status code.
     */
    String errors[] = PressaApplication.getInstance().getResources().getStringArray(R.array.error_codes);

    private boolean isValidErrorCode(int error) {
        if (error >= 0 && error < errors.length) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public T apply(BaseResponse<T> resp) throws Exception {
        // A null or zero status counts as success and returns data as is, which may itself be
        // null.
        if (resp.getStatus() != null && resp.getStatus() != 0) {
            String msg = resp.getUserError();
            int status_code = resp.getStatus();

            // A message the server sent is shown as is. Without one, the table text for an in-range
            // code is used, otherwise service_error. E.g. with 5 entries, status 3 and an empty
            // message gives errors[3], while status 7 gives service_error.
            if (isValidErrorCode(status_code) && (msg == null || msg.isEmpty())) {
                msg = errors[status_code];
            } else if (msg == null || msg.isEmpty()) {
                msg = PressaApplication.getInstance().getResources().getString(R.string.service_error);
            }

            throw new PressaApiException(resp.getStatus(), msg);
        }
        return resp.getData();
    }
}
