/*
 * A Retrofit converter factory that returns every response body as raw bytes, whatever type the
 * service method declares. One shared converter serves all calls.
 */
package ru.valvonex.mapi.retrofit

import java.io.IOException
import java.lang.reflect.Type

import kotlin.io.use

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class ResponseDataConverterFactory: Converter.Factory() {

    private val mConverter = ResponseDataConverter()

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> = mConverter

    class ResponseDataConverter: Converter<ResponseBody, ByteArray> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): ByteArray = value.source().use {
            it.readByteArray()
        }
    }
}
