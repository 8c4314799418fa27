/*
 * Registers Gson adapters that write each class nested in a sealed class as a JSON object. The
 * object holds the class's qualified name under "type" and, except for plain objects, its own JSON
 * as a string under "data". registerTypeAdapters collects the classes and builds one serializer
 * and one deserializer that share a Gson made before registration. It registers both for every
 * collected class, and the deserializer maps "type" back to the class.
 */
package com.jalvoria.mobile.appyparking.core.util.serialisation

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import kotlin.reflect.KClass

/**
 * Enables serialization and deserialization of sealed classes.
 */
class SealedClassTypeAdapterRegistrator {
    fun registerTypeAdapters(gsonBuilder: GsonBuilder, kClass: KClass<*>) {
        require(kClass.isSealed) {
            "$kClass must be sealed"
        }
        // Created before any adapter below is added, so this Gson writes subclasses field by field
        // instead of calling back into these adapters without end.
        val gson = gsonBuilder.create()
        // Includes the sealed class itself, and only classes declared inside its body are
        // collected.
        val classesToRegister = extractClasses(kClass)
        val nameToClassesMap = classesToRegister.associateBy { it.qualifiedName!! }
        val deserializer = SealedClassDeserializer(nameToClassesMap, gson)
        val serializer = SealedClassSerializer(gson)

        classesToRegister.forEach { subclass ->
            gsonBuilder.apply {
                registerTypeAdapter(subclass.java, serializer)
                registerTypeAdapter(subclass.java, deserializer)
            }
        }
    }

    /**
     * Recurses through nested classes, so a class nested two levels down is found too.
     */
    private fun extractClasses(kotlinKlass: KClass<*>): List<KClass<*>> =
        mutableListOf<KClass<*>>().apply {
            add(kotlinKlass)
            kotlinKlass.nestedClasses.forEach { nestedClass ->
                addAll(extractClasses(nestedClass))
            }
        }

    private class SealedClassSerializer(
        private val gson: Gson,
    ) : JsonSerializer<Any> {
        override fun serialize(src: Any, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonObject().apply {
                val clazz = src::class
                addProperty("type", clazz.qualifiedName)

                // Objects that are not data objects get only "type", since deserialization returns
                // their single instance.
                if (clazz.isData || clazz.objectInstance == null) {
                    // The data is JSON stored as a string inside JSON, for example
                    // {"type":"a.B.C","data":"{\"x\":1}"}.
                    addProperty("data", gson.toJson(src))
                }
            }
    }

    private class SealedClassDeserializer(
        private val nameToClassMap: Map<String, KClass<*>>,
        private val gson: Gson
    ) : JsonDeserializer<Any> {

        override fun deserialize(
            json: JsonElement,
            type: Type,
            context: JsonDeserializationContext
        ): Any {
            val jsonObject = json.asJsonObject
            require(jsonObject.has("type")) {
                "json must have 'type' property"
            }

            val className = jsonObject["type"].asString
            require(nameToClassMap.containsKey(className)) {
                "'type' property ($className) must be present in nameToClassMap"
            }

            val clazz = nameToClassMap[className]!!
            // Any object, data objects included, comes back as its single instance and "data" is
            // ignored; any other class is parsed from the "data" string.
            return clazz.objectInstance
                ?: run {
                    require(jsonObject.has("data")) {
                        "json must have 'data' property"
                    }
                    gson.fromJson(jsonObject["data"].asString, clazz.java)
                }
        }
    }
}
