package ru.valvonex.mapi.request;

import java.io.IOException;

import ru.valvonex.mapi.RequestRetrier;

/**
 * Простейший запрос к серверу с заданным типом результата.
 * Это базовый интерфейс.
 *
 * @param <Result> - тип результата запроса
 */
public interface Request<Result> {
    /**
     * Делает запрос к серверу (см. конкретные реализации), возвращает либо полученный ответ, либо кидает ошибку.
     *
     * @param errorListener - приемник ошибок
     * @return ответ от сервера
     * @throws IOException если возникла проблема в процессе запроса
     */
    Result doRequest(RequestRetrier.ErrorListener errorListener) throws IOException;

    /**
     * Берет результат запроса из постоянного кеша
     *
     * @return полученный результат
     */
    Result fromCache();

    /**
     * Берет результат запроса из мем-кеша
     *
     * @return полученный результат
     */
    Result fromMemCache();

    /**
     * @return true - если результат данного запроса имеет смысл сохранять в кеш
     */
    boolean isCacheUseful();

    /**
     * @return true - если данный запрос является пиви-запросом, иначе false
     */
    default boolean isPivi() {
        // By default a request is not pivi; implementations override this to return true.
        return false;
    }
}
